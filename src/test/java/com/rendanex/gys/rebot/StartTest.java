package com.rendanex.gys.rebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.rendanex.gys.rebot.activity.login.UserLoginActivity;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.activity.ActivityStatement;
import com.selvovel.common.keep.activity.StartActivity;
import com.selvovel.common.keep.activity.WebViewActivity;
import com.selvovel.common.keep.app.BaseApplication;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The start: launcher splash, the statement, its links and its two buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher and returns the activity the splash hands on to. */
    static Intent launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherRunsTheApplicationAndLeadsToTheStatement() {
        // HrgApplication.onCreate ran its main-process part.
        assertTrue(RuntimeEnvironment.getApplication() instanceof HrgApplication);
        assertNotNull(BaseApplication.getInstance());
        assertNotNull(HttpX.application);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The splash shows the app's icon, not just its white page.
        View root = start.getWindow().getDecorView(), icon = start.findViewById(R.id.iv);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        assertNotEquals(Color.WHITE, picture.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2));

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ActivityStatement.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void acceptOpensLoginAndIsRemembered() {
        ActivityStatement statement = Robolectric.buildActivity(ActivityStatement.class, launch()).setup().get();
        AppFlow.click(statement.findViewById(R.id.accept));
        assertEquals(UserLoginActivity.class.getName(), shadowOf(statement).getNextStartedActivity().getComponent().getClassName());
        assertTrue(statement.isFinishing());
        assertTrue(SPUtils.getBoolean(statement, "ActivityStatement"));

        // The next start goes straight on to the login.
        ActivityStatement again = Robolectric.buildActivity(ActivityStatement.class, launch()).setup().get();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rejectCloses() {
        ActivityStatement statement = Robolectric.buildActivity(ActivityStatement.class, launch()).setup().get();
        AppFlow.click(statement.findViewById(R.id.reject));
        assertTrue(statement.isFinishing());
        assertEquals(null, shadowOf(statement).getNextStartedActivity());
    }

    @Test
    public void eachLinkOpensItsPage() {
        ActivityStatement statement = Robolectric.buildActivity(ActivityStatement.class, launch()).setup().get();
        TextView text = statement.findViewById(R.id.text);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] urls = {UserLoginActivity.Url_app_useragreement, UserLoginActivity.Url_app_privacypolicy};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            Intent intent = shadowOf(statement).getNextStartedActivity();
            String content = spanned.toString();
            String title = content.substring(spanned.getSpanStart(links[i]) + 1, spanned.getSpanEnd(links[i]) - 1);
            assertEquals(title, intent.getStringExtra("ExtraTitle"));
            assertEquals(urls[i], intent.getStringExtra("ExtraUrl"));

            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(title, ((TextView) page.findViewById(R.id.base_toolbar_title)).getText().toString());
            assertEquals(urls[i], shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }
}

/*
 * Hosts the warning area: a text switcher that cycles through warning strings and a separate
 * warning text view, and it toggles between the two. Add and delete calls go to the switcher
 * first, and then the layout's own visibility is set from how many entries remain. When a tap on
 * the switcher's delete button leaves the list empty, the layout hides and records the time. For
 * 24000 ms after that, add calls still store data but leave visibility alone.
 */
package com.rendanex.gys.rebot.activity.map.warn;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendanex.hefei.R;
import com.selvovel.common.utils.LogUtils;

import java.util.List;

public class DeviceWarnLayout extends LinearLayout {

    /**
     * Elapsed-realtime stamp of the last delete that left the switcher's list empty; the add
     * methods compare against it.
     */
    private long lastDelDataCallBackTime;

    public void log(String message ){
        LogUtils.log("WarnWindowUtils", message );
    }

    VerticalLoopSwitchView switchView;
    private TextView warnTv;

    private DeviceWarnLayout(Context context) {
        this(context, null);
    }

    public DeviceWarnLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DeviceWarnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        addView();
    }

    /**
     * Collapsed state: the switcher is hidden and the warning text view is shown. The whole layout
     * goes GONE only when both of the switcher's lists are empty.
     */
    public void doHidden(){
        log("doHidden() called" );
        switchView.setVisibility(GONE);
        warnTv.setVisibility(VISIBLE);
        setVisibility( switchView.isSizeEmpty() ? GONE : VISIBLE);
    }

    public void doVisible(){
        log("doVisible() called" );
        switchView.setVisibility(VISIBLE);
        warnTv.setVisibility(GONE);
        setVisibility( VISIBLE);
    }

    /**
     * Removes the entry from both of the switcher's lists; an empty result collapses the layout.
     */
    public void doDelData(String data) {
        if( switchView != null ) {
            switchView.doDelData(data);
            if (switchView.isSizeEmpty()) {
                doHidden();
            }
        }
    }

    /**
     * Entries added here are also tracked by the switcher as robot entries, so they keep
     * isSizeEmpty false and the collapsed layout stays visible.
     */
    public void doAddData(List<String> list){
        log("doAddDataList() called with: list = [" + list + "]" );
        if ( switchView != null ) {
            switchView.addData(list);
            // Skip visibility updates for a while after the last item was deleted
            if (SystemClock.elapsedRealtime() - lastDelDataCallBackTime < 24000 ){
               return;
            }
            // Expands only from the collapsed state, so repeated adds while expanded change
            // nothing. Zero entries collapses instead.
            if (switchView.getSize() > 0) {
                if( switchView.getVisibility() == GONE) {
                    doVisible();
                }
            } else {
                doHidden();
            }

        }
    }

    /**
     * Differs from doAddData in that the switcher drops any string deleted less than 24000 ms ago
     * and does not track these entries as robot entries.
     */
    public void doAddDataOnce(List<String> list){
        log("doAddDataList() called with: list = [" + list + "]" );
        if ( switchView != null ) {
            switchView.addDataOnce(list);
            // Skip visibility updates for a while after the last item was deleted
            if (SystemClock.elapsedRealtime() - lastDelDataCallBackTime < 24000 ){
                return;
            }
            if (switchView.getSize() > 0) {
                if( switchView.getVisibility() == GONE) {
                    doVisible();
                }
            } else {
                doHidden();
            }

        }
    }

    public void addView(){
        LayoutInflater.from( getContext() ).inflate(R.layout.warn_view_layout, this );
        switchView = (VerticalLoopSwitchView) findViewById(R.id.text_switcher);
        warnTv = findViewById(R.id.warn_tv);
        // The switcher always reports index 0 and an empty value, so this handler relies only on
        // the remaining size.
        switchView.setOnDelClick((index, value) -> delDataCallback(index, value) );

        warnTv.setOnClickListener( v -> onWarnTvClick() );
    }

    private void onWarnTvClick() {
        doVisible();
    }

    /**
     * The arguments are only logged. Whether to collapse depends on getSize, which does not count
     * robot entries.
     */
    private void delDataCallback(int index, String value) {
        log("delData() called with: index = [" + index + "], value = [" + value + "]" );
        if( switchView.getSize() == 0 ){
            doHidden();
            lastDelDataCallBackTime = SystemClock.elapsedRealtime();
        }
    }

    public void clearData(){
        switchView.clearData();
        doHidden();
    }

}

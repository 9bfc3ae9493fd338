package com.selvovel.common.keep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendanex.hefei.R;

/**
 * The launcher: a short splash, then the statement (which goes straight on once it was accepted).
 */
public class StartActivity extends AppCompatActivity {
    private static final long SPLASH_MS = 1000;

    @BindView(R.id.iv)
    ImageView imageView;

    private final Handler handler = new Handler();
    private final Runnable next = () -> {
        startActivity(new Intent(this, ActivityStatement.class));
        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        handler.postDelayed(next, SPLASH_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}

/*
 * Rotating vertical text ticker that shows one warning string at a time with slide-in and
 * slide-out animations. Its width is fixed at 35 percent of the screen width. The lists and the
 * rotation index are shared between the callers, the delete button and a Handler runnable that
 * advances every 3000 ms, and all of them synchronize on one lock. Deleted strings are remembered
 * with their time in a map shared across instances, so the non-robot add path can refuse to re-add
 * them for 24000 ms. A listener is told after each delete so the host can change its visibility.
 */
package com.rendanex.gys.rebot.activity.map.warn;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.rendanex.hefei.R;
import com.selvovel.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VerticalLoopSwitchView extends ViewSwitcher {

    private LayoutInflater layoutInflater;
    /**
     * Rotation counter that can grow past the list size after deletions. Every read takes it
     * modulo the current size.
     */
    private int index = 0;
    private Handler handler = new Handler();
    private boolean isFlipping = false;
    private ArrayList<String> mWarningTextList = new ArrayList<>();
    OnDelClick onDelClick;
    /**
     * Holds entries added through addData. onDelClick removes only from mWarningTextList, so an
     * entry stays here until doDelData or clearData removes it.
     */
    private Set<String> robotTextList = new HashSet<>();
    /**
     * Static, so a delete in any instance blocks re-adding that string through addDataOnce in
     * every instance.
     */
    private static Map<String, Long> delItemMap = new HashMap<>();
    private Runnable runnable = new LoopRunnable();
    Object lock = new Object();

    public VerticalLoopSwitchView(Context context) {
        this(context, null);
    }

    public VerticalLoopSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSwitcher();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact width; with a 1080-pixel-wide screen this gives 378 pixels, while the
        // height spec passes through unchanged.
        super.onMeasure( MeasureSpec.makeMeasureSpec((int) (widthPixels * 0.35f), MeasureSpec.EXACTLY ), heightMeasureSpec);
    }

    int widthPixels ;

    public boolean isSizeEmpty(){
        return getSize() == 0 && getRobotSize() == 0;
    }

    public int getSize(){
        synchronized (lock) {
            return mWarningTextList.size();
        }
    }

    public int getRobotSize(){
        synchronized (lock) {
            return robotTextList.size();
        }
    }

    /**
     * 清除数据
     */
    public void clearData(){
        // Stops the pending rotation before clearing, so the runnable cannot tick over the empty
        // list. Showing an empty string then blanks the visible line.
        stopFlipping();
        synchronized ( lock ) {
            mWarningTextList.clear();
            robotTextList.clear();
            setText( "" );
        }
    }

    public void addDataOnce(List<String> list) {
        addData_(list, false );
    }

    /**
     * 添加数据
     */
    public void addData(List<String> list ){
        addData_( list, true );
    }

    /**
     * When isRobot is false, strings deleted less than 24000 ms ago are removed from the caller's
     * own list, so that list must be mutable.
     */
    private void addData_(List<String> list, boolean isRobot ){
        if ( list == null || list.size() < 1) {
            return;
        }

        // Walks backwards so that removing an element does not shift the positions still to be
        // visited.
        for ( int i = list.size() - 1; i >= 0; i-- ) {
           String str = list.get(i);
           if ( !TextUtils.isEmpty(str) && !isRobot ) {
               Long aLong = delItemMap.get(str);
               if ( aLong != null &&  SystemClock.elapsedRealtime() - aLong < 24000 ) {
                   list.remove(i);
               }
           }
        }

        boolean isSet = false;
        synchronized ( lock ) {
            for (int i = 0; i < list.size(); i++) {
                String s = list.get(i);
                // Duplicates are skipped, so re-adding an existing string neither repeats it nor
                // sets isSet.
                if (!mWarningTextList.contains(s)) {
                    mWarningTextList.add(s);
                    if ( isRobot ) {
                        robotTextList.add(s);
                    }
                    isSet = true;
                }
            }
        }
        // Refreshes the display only when at least one new string was stored.
        if ( isSet ) {
            setNewData();
        }

    }

    /**
     * 设置数据
     */
    public void setNewData(List<String> list){
        // Replaces only the displayed list; robotTextList is left as it was.
        log("setNewData() called with: datas = [" + list + "]" );
        if ( list == null || list.size() < 1) {
            stopFlipping();
            return;
        }
        synchronized ( lock ) {
            mWarningTextList.clear();
            mWarningTextList.addAll(list);
        }
        setNewData();
    }

    /**
     * 删除数据
     */
    public void doDelData(String data) {
        // The display is not refreshed here; the removed text stays on screen until the next tick
        // or data change.
        if( TextUtils.isEmpty(data) )  return;
        synchronized ( lock ) {
            if (mWarningTextList != null && mWarningTextList.size() > 0) {
                mWarningTextList.remove(data);
            }
            if (robotTextList != null && robotTextList.size() > 0) {
                robotTextList.remove(data);
            }
        }
    }

    /**
     * Shows the text in the next view and switches to it.
     */
    public void setText(CharSequence text) {
        // Writes into the hidden child and then flips to it, so each new text arrives with the
        // slide animation.
        TextView tv = (TextView) this.getNextView().findViewById(R.id.tv);
        tv.setText(text);
        showNext();
    }

    private void initSwitcher() {
        widthPixels = getResources().getDisplayMetrics().widthPixels;
        layoutInflater = LayoutInflater.from(getContext());
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top));
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                View view = layoutInflater.inflate(R.layout.warn_view_item, null);
                // Each view made by the factory gets its own delete button, and every button
                // removes the entry at the current index.
                view.findViewById( R.id.del ).setOnClickListener( v -> onDelClick()  );
                return view;
            }
        });
    }

    private void onDelClick() {
        log("onDelClick() called " + index );
        synchronized ( lock ) {
            try {
                // The modulo maps the counter onto the list: an index of 3 with 3 entries removes
                // entry 0. An empty list throws here, and the exception is caught and printed.
                String text = mWarningTextList.remove(index % mWarningTextList.size());
                delItemMap.put(text, SystemClock.elapsedRealtime());
            } catch (Exception e){
                e.printStackTrace();
            }
            if( onDelClick != null ){
                // Fixed arguments; the listener must query sizes itself.
                onDelClick.onDelClick(0, "");
            }
        }
    }

    private void log(String message){
        LogUtils.log("SwitchView", message );
    }

    public void startFlipping() {
        synchronized ( lock ) {
            // Clearing earlier callbacks first keeps at most one tick pending, so repeated calls
            // do not speed up the rotation.
            if ( mWarningTextList.size() > 0 ) {
                handler.removeCallbacks(runnable);
                isFlipping = true;
                handler.postDelayed(runnable, 3000);
            }
        }
    }


    /**
     * 停止滚动
     */
    public void stopFlipping(){
        log("stopFlipping() called isFlipping " +isFlipping );
        if ( isFlipping ) {
            isFlipping = false;
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * 设置新数据
     */
    private void setNewData() {
        log("setData() called " +mWarningTextList.toString() );
        synchronized ( lock ) {
            // A single entry is shown statically with rotation stopped. If the list has several
            // entries and is already rotating, the new ones are simply picked up on later ticks.
            if ( mWarningTextList.size() == 1 ) {
                stopFlipping();
                setText(mWarningTextList.get(0));
                index = 0;
            } else if( mWarningTextList.size() > 1 && !isFlipping) {
                // Starting at the last entry means the first tick wraps to entry 0, so a list of 3
                // shows 2, then 0, 1, 2.
                index = mWarningTextList.size() - 1;
                setText(mWarningTextList.get(index));
                setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom)); //切换进入动画
                setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top)); //切换退出动画
                startFlipping();
            }
        }
    }

    public void setOnDelClick(OnDelClick onDelClick){
        this.onDelClick = onDelClick;
    }

    private class LoopRunnable implements Runnable {
        @Override
        public void run() {
            // Returns early after stopFlipping, even if this tick was already dequeued.
            if( !isFlipping )return;
            log("LoopRunnable run() called" );
            synchronized ( lock ){
                try {
                    if (mWarningTextList.size() > 0) {
                        index++;
                        setText(mWarningTextList.get(index % mWarningTextList.size()));

                        // The counter resets only at exact equality. After a deletion it can stay
                        // above the size and keep relying on the modulo.
                        if (index == mWarningTextList.size()) {
                            index = 0;
                        }
                    }
                    if (mWarningTextList.size() == 0) {
                        isFlipping = false;
                    }
                    // Reschedules the next tick, which is skipped when the list is empty because
                    // startFlipping requires entries.
                    startFlipping();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    public interface OnDelClick{
        public void onDelClick(int index, String value);
    }


    /**
     * Checks only the displayed list, not robotTextList.
     */
    public boolean contain(String s) {
        synchronized ( lock ) {
            if (mWarningTextList.size() > 0) {
                return mWarningTextList.contains(s);
            }
        }
        return false;
    }
}

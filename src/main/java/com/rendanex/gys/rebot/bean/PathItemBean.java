/*
 * Describes one route task: its name, id, run flag, type, note, sub tasks with point paths,
 * original point lists and a list of mode values. getPre collects every sub task path into one
 * nested list. getTaskName and getModeStr turn the name and mode values into a two-line label
 * whose second line is drawn at half size. Several accessor pairs share one field: every name
 * getter and setter uses task_name, and getNote and getDesc both read note.
 */
package com.rendanex.gys.rebot.bean;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.rendanex.hefei.R;

import java.util.ArrayList;
import java.util.List;

public class PathItemBean {
    String task_name;
    private int id;
    private int isRun;
    private int type;

    private List<SubTask> sub_tasks;
    List<List<PointBean>> origin;
    private List<Integer> mode; //0:普通模式 1:贴边模式 2:补漏模式 3：路线类型(1 弓字, 2 回字)
    String note;

    public PathItemBean() {
    }
    public PathItemBean(String name){
        this.task_name = name;
    }
    /**
     * Keeps sub task order. A null sub_tasks gives an empty list, and a sub task whose path is
     * null adds a null entry.
     */
    public List<List<PointBean>> getPre() {
        List<List<PointBean>> pre = new ArrayList<>();
        if(sub_tasks != null){
            for (SubTask sub_task : sub_tasks) {
                pre.add(sub_task.getPath());
            }
        }
        return pre;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getNote() {
        return note;
    }

    public List<SubTask> getSub_tasks() {
        return sub_tasks;
    }

    public void setSub_tasks(List<SubTask> sub_tasks) {
        this.sub_tasks = sub_tasks;
    }

    public List<List<PointBean>> getOrigin() {
        return origin;
    }

    public void setOrigin(List<List<PointBean>> origin) {
        this.origin = origin;
    }

    public List<Integer> getMode() {
        return mode;
    }

    public void setMode(List<Integer> mode) {
        this.mode = mode;
    }

    public static class SubTask{
        private List<PointBean> path;


        public List<PointBean> getPath() {
            return path;
        }

        public void setPath(List<PointBean> path) {
            this.path = path;
        }
    }

    /**
     * When mode is null the label is just the name, and the span covers nothing because it starts
     * and ends at the name's length. Otherwise a newline and the mode text follow, and the span
     * shrinks both.
     */
    public CharSequence getTaskName(Context context){
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(getName());
        if(mode != null){
            String modeStr = getModeStr(context);
            strBuilder.append("\n");
            strBuilder.append(modeStr);
        }
        String result = strBuilder.toString();

        SpannableString spanString = new SpannableString(result);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5f);// 模式文字缩小显示
        spanString.setSpan(relativeSizeSpan, getName().length(), result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Indices 0 to 2 are on/off values shown only when equal to 1. Index 3 picks a route label: 2
     * gives loop, 1 gives bow, and any other value adds nothing. Each label ends with a space, so
     * mode [1, 1, 0, 2] yields the normal, edge and loop strings, each followed by a space. The
     * size checks let shorter lists skip missing indices.
     */
    private String getModeStr(Context context){
        StringBuffer buffer = new StringBuffer();
        if(mode != null && mode.size() > 0){
            if(mode.size() > 0 && mode.get(0) == 1){
                buffer.append(context.getString(R.string.clean_mode_normal) + " ");
            }
            if(mode.size() > 1 && mode.get(1) == 1){
                buffer.append(context.getString(R.string.clean_mode_edge) + " ");
            }
            if(mode.size() > 2 && mode.get(2) == 1){
                buffer.append(context.getString(R.string.clean_mode_bulou) + " ");
            }
            if(mode.size() > 3){
                Integer integer = mode.get(3);
                if(integer == 2){
                    buffer.append(context.getString(R.string.route_type_loop) + " ");
                }else if(integer == 1){
                    buffer.append(context.getString(R.string.route_type_bow) + " ");
                }
            }
        }

        return buffer.toString();
    }


    public void setTaskName(String taskName){
        task_name = taskName;
    }

    public String getDesc() {
        return note;
    }

    public void setNote(String desc) {
        this.note = desc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsRun() {
        return isRun;
    }

    public void setIsRun(int isRun) {
        this.isRun = isRun;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return task_name;
    }

    /**
     * Returns this, so calls can be chained.
     */
    public PathItemBean setName(String taskName) {
        this.task_name = taskName;
        return this;
    }

    /**
     * Drops everything from the last "__" onward, so "Hall__2" gives "Hall" and "a__b__c" gives
     * "a__b". A name with no "__", or with it only at index 0, is returned whole, and a null name
     * gives "".
     */
    public String getTrueName(){
        if(task_name == null){
            return "";
        }
        int i = task_name.lastIndexOf("__");
        if(i < 1){
            return task_name;
        }else {
            String substring = task_name.substring(0, i);
            return substring;
        }
    }

    /**
     * Public, and also reachable through isCheck and setCheck; no other method here reads or
     * writes it.
     */
    public boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}

package com.rendanex.gys.rebot.bean;

import java.util.List;

/**
 * Cleaned areas of task records: each record holds outlines, each outline a list of points in
 * local map pixels.
 */
public class CleanAreaBean {

    private List<TaskRecordBean> task_record;

    public List<TaskRecordBean> getTask_record() {
        return task_record;
    }

    public void setTask_record(List<TaskRecordBean> task_record) {
        this.task_record = task_record;
    }

    public static class TaskRecordBean {

        private List<List<RecordDataBean>> record_data;

        public List<List<RecordDataBean>> getRecord_data() {
            return record_data;
        }

        public void setRecord_data(List<List<RecordDataBean>> record_data) {
            this.record_data = record_data;
        }

        public static class RecordDataBean {

            private float x;
            private float y;

            public float getX() {
                return x;
            }

            public void setX(float x) {
                this.x = x;
            }

            public float getY() {
                return y;
            }

            public void setY(float y) {
                this.y = y;
            }
        }
    }
}

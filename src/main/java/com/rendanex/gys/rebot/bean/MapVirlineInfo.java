/*
 * Holds a map's virtual walls as plain data: a list of entries, each with an optional circle, an
 * integer type and a list of line segments. Values come in through setters and go out through
 * getters. getLines2 is the one derived view: it turns each segment into a list of four numbers.
 */
package com.rendanex.gys.rebot.bean;

import com.selvovel.common.keep.http.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class MapVirlineInfo extends BaseBean {
    /**
     * Null until setVirtual_wall runs; the getter returns this same list, so edits made to it
     * change the bean.
     */
    List<VirtualInfo> virtual_wall;

    public List<VirtualInfo> getVirtual_wall() {
        return virtual_wall;
    }

    public void setVirtual_wall(List<VirtualInfo> virtual_wall) {
        this.virtual_wall = virtual_wall;
    }

    public static class VirtualInfo{
        private CircleDTO circle;
        int type;
        List<Line> lines;



        public CircleDTO getCircle() {
            return circle;
        }

        public void setCircle(CircleDTO circle) {
            this.circle = circle;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<Line> getLines() {
            return lines;
        }

        /**
         * Builds a new list on every call, with one [sx, sy, ex, ey] entry per segment in the
         * order of lines; a segment from (1, 2) to (3, 4) yields [1.0, 2.0, 3.0, 4.0]. When lines
         * is null the result is an empty list, not null.
         */
        public List<List<Float>> getLines2() {
            List<List<Float>> lines2 = new ArrayList<>();
            if(lines != null){
                for (Line line : lines) {
                    List<Float> line2 = new ArrayList<>();
                    line2.add(line.getSx());
                    line2.add(line.getSy());
                    line2.add(line.getEx());
                    line2.add(line.getEy());
                    lines2.add(line2);
                }
            }
            return lines2;
        }

        public void setLines(List<Line> lines) {
            this.lines = lines;
        }

        public static class CircleDTO {
            /**
             * Boxed Double fields, so a circle value that was never set reads as null rather than
             * 0 and must be checked before unboxing.
             */
            private Double cx;
            private Double cy;
            private Double radius;

            public Double getCy() {
                return cy;
            }

            public void setCy(Double cy) {
                this.cy = cy;
            }

            public Double getCx() {
                return cx;
            }

            public void setCx(Double cx) {
                this.cx = cx;
            }

            public Double getRadius() {
                return radius;
            }

            public void setRadius(Double radius) {
                this.radius = radius;
            }
        }
    }

    public static class Line{
        /**
         * The start point is sx, sy and the end point is ex, ey, whatever the field order here;
         * unset coordinates read as 0.
         */
        private float ex;
        private float ey;
        private float sx;
        private float sy;

        public float getSy() {
            return sy;
        }

        public void setSy(float sy) {
            this.sy = sy;
        }

        public float getSx() {
            return sx;
        }

        public void setSx(float sx) {
            this.sx = sx;
        }

        public float getEy() {
            return ey;
        }

        public void setEy(float ey) {
            this.ey = ey;
        }

        public float getEx() {
            return ex;
        }

        public void setEx(float ex) {
            this.ex = ex;
        }
    }
}

/*
 * Holds a list of access door records, each with two waiting points, a gate point, gate size and
 * type, and two sets of model ids. Each record also works out drawing geometry from its points.
 * getDrawRectF builds the four corners of the gate rectangle, and getDrawTextPoint picks a label
 * anchor. Both keep their result in a field until clearDrawData resets it. The setters do not
 * touch those cached fields, so after changing points, width or thickness a caller must call
 * clearDrawData before the next draw, or it gets the old shape.
 */
package com.rendanex.gys.rebot.bean_bus;

import com.rendanex.gys.rebot.bean.Location;

import java.util.ArrayList;
import java.util.List;

public class Bus_AccessDoorList {
    private List<AccessDoorBean> data;

    public Bus_AccessDoorList(List<AccessDoorBean> data) {
        this.data = data;
    }

    public List<AccessDoorBean> getData() {
        return data;
    }

    public void setData(List<AccessDoorBean> data) {
        this.data = data;
    }

    /**
     * One door record. The first set of id getters returns the stored values as they are, while
     * the _2 getters turn null into an empty string.
     */
    public static class AccessDoorBean {

        private Location waiting_point_a;
        private Location waiting_point_b;
        private Location gate_point;
        private String flag_name;
        private int gate_width;
        private int gate_thick;
        private int gate_type;
        private String gate_model_lora_id;
        private String gate_model_place_id;
        private String gate_model_lift_id;

        private String gate_model_lora_id_2;
        private String gate_model_place_id_2;
        private String gate_model_lift_id_2;

        public String getGate_model_lora_id_2() {
            return gate_model_lora_id_2==null?"":gate_model_lora_id_2;
        }

        public void setGate_model_lora_id_2(String gate_model_lora_id_2) {
            this.gate_model_lora_id_2 = gate_model_lora_id_2;
        }

        public String getGate_model_place_id_2() {
            return gate_model_place_id_2==null?"":gate_model_place_id_2;
        }

        public void setGate_model_place_id_2(String gate_model_place_id_2) {
            this.gate_model_place_id_2 = gate_model_place_id_2;
        }

        public String getGate_model_lift_id_2() {
            return gate_model_lift_id_2==null?"":gate_model_lift_id_2;
        }

        public void setGate_model_lift_id_2(String gate_model_lift_id_2) {
            this.gate_model_lift_id_2 = gate_model_lift_id_2;
        }

        public Location getWaiting_point_a() {
            return waiting_point_a;
        }

        public void setWaiting_point_a(Location waiting_point_a) {
            this.waiting_point_a = waiting_point_a;
        }

        /**
         * Cached corners, built lazily by getDrawRectF and cleared only by clearDrawData. The
         * field is package-private.
         */
        List<Location> drawRectF ;
        /**
         * Cached label anchor, handled the same way by getDrawTextPoint.
         */
        Location drawTextPoint;

        // Corners of the gate rectangle centred on gate_point, with its width across the a-b direction; sizes are in cm
        public List<Location> getDrawRectF() {
            // Returns the cached list as it is, even if points or sizes have changed since it was
            // built.
            if(drawRectF!=null){
                return drawRectF;
            }

            if(waiting_point_a!=null && waiting_point_b !=null && gate_point!=null){
                // Raises the thickness to at least 4 and writes it back to the field, so
                // getGate_thick also reports 4 afterwards.
                if(gate_thick<4) gate_thick = 4;
                // angle is the direction from b to a. rotation is that direction turned a quarter
                // turn, so the gate's width lies across the a-b line.
                double angle = Math.atan2(waiting_point_a.getY()-waiting_point_b.getY(),waiting_point_a.getX()-waiting_point_b.getX());
                double rotation = Math.PI/2+angle;

                // Both sizes are divided by 100 and halved to get offsets from the centre. For
                // example, gate_width 100 gives 0.5 and gate_thick 10 gives 0.05.
                double width = gate_width *1.0/100/2;
                double thick = gate_thick *1.0/100/2;
                double dx = width*Math.cos(rotation);
                double dy = width*Math.sin(rotation);
                // Worked case: a=(0,1), b=(0,0), gate_point=(0,0.5) and gate_width 100 give angle
                // π/2 and rotation π, so dx is -0.5 and dy is about 0, which puts p1 at (-0.5,0.5)
                // and p2 at (0.5,0.5).
                Location p1 = new Location(gate_point.getX()+dx,gate_point.getY()+dy);
                Location p2 = new Location(gate_point.getX()-dx,gate_point.getY()-dy);

                // Shifts each end of the width line by thick along the a-b direction, once with
                // +thick and once with -thick, to give the rectangle its thickness.
                dx = thick*Math.cos(angle);
                dy = thick*Math.sin(angle);
                Location p1d = p1.offset(dx,dy);
                Location p2d = p2.offset(dx,dy);

                dx = -dx;
                dy = -dy;
                Location p1dd = p1.offset(dx,dy);
                Location p2dd = p2.offset(dx,dy);
                // The corner order p1d, p1dd, p2dd, p2d goes across the thickness at one end, then
                // to the other end and back across.
                drawRectF = new ArrayList<>();
                drawRectF.add(p1d);
                drawRectF.add(p1dd);
                drawRectF.add(p2dd);
                drawRectF.add(p2d);
                return drawRectF;
            }

            // If any of the three points is missing, the result is null and nothing is cached, so
            // the next call tries again.
            return null;
        }

        public Location getDrawTextPoint() {
            if(drawTextPoint!=null){
                return drawTextPoint;
            }

            // Anchors the label at whichever waiting point has the smaller Y, and uses a when the
            // Y values are equal. The chosen point is copied through the Location constructor and
            // cached.
            if(waiting_point_a!=null && waiting_point_b !=null){
                if(waiting_point_a.getY()>waiting_point_b.getY()){
                    drawTextPoint = new Location(waiting_point_b);
                }else{
                    drawTextPoint = new Location(waiting_point_a);
                }

                return drawTextPoint;
            }
            // Null when either waiting point is missing, and not cached.
            return null;
        }

        public Location getGate_point() {
            return gate_point;
        }

        public void setGate_point(Location gate_point) {
            this.gate_point = gate_point;
        }

        public Location getWaiting_point_b() {
            return waiting_point_b;
        }

        public void setWaiting_point_b(Location waiting_point_b) {
            this.waiting_point_b = waiting_point_b;
        }

        public String getFlag_name() {
            return flag_name;
        }

        public void setFlag_name(String flag_name) {
            this.flag_name = flag_name;
        }

        public int getGate_width() {
            return gate_width;
        }

        public void setGate_width(int gate_width) {
            this.gate_width = gate_width;
        }

        public int getGate_thick() {
            return gate_thick;
        }

        public void setGate_thick(int gate_thick) {
            this.gate_thick = gate_thick;
        }

        public int getGate_type() {
            return gate_type;
        }

        public void setGate_type(int gate_type) {
            this.gate_type = gate_type;
        }

        public String getGate_model_lora_id() {
            return gate_model_lora_id;
        }

        public void setGate_model_lora_id(String gate_model_lora_id) {
            this.gate_model_lora_id = gate_model_lora_id;
        }

        public String getGate_model_place_id() {
            return gate_model_place_id;
        }

        public void setGate_model_place_id(String gate_model_place_id) {
            this.gate_model_place_id = gate_model_place_id;
        }

        public String getGate_model_lift_id() {
            return gate_model_lift_id;
        }

        public void setGate_model_lift_id(String gate_model_lift_id) {
            this.gate_model_lift_id = gate_model_lift_id;
        }

        /**
         * Drops both cached shapes so the next getDrawRectF and getDrawTextPoint calls rebuild
         * them from the current fields.
         */
        public void clearDrawData() {
            drawRectF= null;
            drawTextPoint = null;
        }
    }


}

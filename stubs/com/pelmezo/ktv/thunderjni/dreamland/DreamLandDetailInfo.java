/*
 * Stands in for the Thunder SDK's DreamLandDetailInfo (com.pelmezo.ktv.thunderjni.dreamland): the
 * layout of a multi-window video, read from JSON by Jackson: its videos ("mv"), each with the
 * fields ("field") it is shown in, placed by x, y, width and height (Jackson sets the fields
 * that have no setter directly).
 */
package com.pelmezo.ktv.thunderjni.dreamland;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DreamLandDetailInfo {
    private List<MvBean> mv;

    public List<MvBean> getMv() {
        return mv;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MvBean {
        private List<FieldBean> field;

        public List<FieldBean> getField() {
            return field;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class FieldBean {
            private int x;
            private int y;
            private int width;
            private int height;

            public int getX() {
                return x;
            }

            public void setX(int x) {
                this.x = x;
            }

            public int getY() {
                return y;
            }

            public void setY(int y) {
                this.y = y;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }
        }
    }
}

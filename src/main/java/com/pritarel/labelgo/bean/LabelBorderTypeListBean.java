/*
 * Mirrors the shape of the border catalogue JSON, so the field names must match its keys. There
 * are no setters, so the values come only from parsing the file and are read-only afterwards.
 */
package com.pritarel.labelgo.bean;

import java.util.List;

/**
 * Border catalogue read from assets/label_frame_type.json: categories (Chinese and English name)
 * each with its borders, a border being the name of a mipmap ("" = no border).
 */
public class LabelBorderTypeListBean {
    private List<TypeListDTO> typeList;

    public List<TypeListDTO> getTypeList() {
        return typeList;
    }

    /**
     * One category. Its subclass list holds the borders offered under it, in the order the file
     * lists them.
     */
    public static class TypeListDTO {
        private String typeId;
        private String typeName;
        private String typeNameEn;
        private List<SubclassDTO> subclass;

        public String getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTypeNameEn() {
            return typeNameEn;
        }

        public List<SubclassDTO> getSubclass() {
            return subclass;
        }

        public static class SubclassDTO {
            private String typeIco;

            public String getTypeIco() {
                return typeIco;
            }
        }
    }
}

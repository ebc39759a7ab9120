package com.pritarel.labelgo.util;

public enum LanguageType {
    //英文
    ENGLISH("en"),
    //德语
    GERMANY("de"),
    //西班牙
    SPAIN("es"),
    //法语
    FRANCE("fr"),
    //意大利
    ITALY("it"),
    //日语
    JAPAN("ja"),
    //韩语
    KOREA("ko"),
    //葡萄牙语
    PORTUGAL("pt"),
    //俄语
    RUSSIA("ru"),
    //泰语
    THAILAND("th"),
    //简体中文
    CHINESE("ch"),
    //香港繁体中文
    HONGKONG("hk"),
    //台湾繁体
    TAIWAN("tw");

    private String language;

    LanguageType(String s) {
        this.language = s;
    }

    public String getLanguage(){
        // The null check never fires for the constants declared here, since each is given a code.
        return language == null?"":language;
    }
}

/*
 * Plain holder that pairs an emoji's text code with its drawable id. Both are set through setters,
 * and nothing is checked.
 */
package com.sylarix.mobile.cnfin.model;

/**
 * 表情：表情文字（如 [微笑]）和对应的图片资源 id。空白格两者都为空，删除键只有图片。
 */
public class ChatEmoji {
    /**
     * 图片资源 id
     */
    private int id;
    /**
     * 表情文字
     */
    private String character;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }
}

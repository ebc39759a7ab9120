package com.pritarel.labelgo.widget.drawpadview;

/**
 * Contract for stepping back and forward through drawings, with checks that report whether each
 * step is possible, plus saving and clearing everything.
 */
public interface Undoable { 
    /**
     * 撤销之前的绘制
     */
    void undo();
    /*
     * 检测是否可以执行撤销操作
     */
    boolean canUndo();

    /**
     * 恢复上一个撤销的绘制
     */
    void redo();

    /*
     * 检测是否可以执行恢复操作
     */
    boolean canRedo();

    void save();
 
    /**
     * 清空数据
     */
    void clearAll();
}

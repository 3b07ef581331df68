package com.midanor.hzmetro.activity.common;

/**
 * Supplies HeaderAdapter's rows. The positions it receives never count the header.
 */
public interface AdapterCallback {

    /**
     * 数据绑定回调
     *
     * @param position 当前绑定Item的View Position
     * @param viewTag  被绑定View的Tag
     */
    void onBindItem(int position, Object viewTag);

    /**
     * Item单击事件回调
     *
     * @param position 当前绑定单击Item的View Position
     **/
    void onItemClick(int position);

    /**
     * 获取Item数量
     **/
    int getCount();

}

package com.midanor.hzmetro.adapter.dao;

/**
 * Asked for the next page when a list is scrolled to its end; count is the rows shown so far.
 */
public interface OnLoadMore {
    void onLoadMore(int count);
}

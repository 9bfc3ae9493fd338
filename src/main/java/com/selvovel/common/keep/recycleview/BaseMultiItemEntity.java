package com.selvovel.common.keep.recycleview;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * List item that only carries its view type, for multi-type adapters.
 */
public class BaseMultiItemEntity implements MultiItemEntity {
    private final int itemType;

    public BaseMultiItemEntity(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}

/*
 * Extends SectionEntity with an id and a "more" flag that only header rows set; rows built from an
 * entity keep the defaults -1 and false.
 */
package com.fentenor.ec.main.sort.content;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 分类内容页的一行：二级分类的标题头（header 为名称，带 id 和“更多”），或其下的一个三级分类 t
 */
public class SectionBean extends SectionEntity<SectionContentItemEntity> {

    private boolean mIsMore = false;
    /**
     * -1 stands for no id set.
     */
    private long mId = -1;

    public SectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SectionBean(SectionContentItemEntity entity) {
        super(entity);
    }

    public boolean isMore() {
        return mIsMore;
    }

    public void setIsMore(boolean more) {
        this.mIsMore = more;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }
}

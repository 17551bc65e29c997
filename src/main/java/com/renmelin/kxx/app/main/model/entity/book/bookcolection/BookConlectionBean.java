/*
 * Bean that holds a single book id as a String on top of BaseBean.
 */
package com.renmelin.kxx.app.main.model.entity.book.bookcolection;

import com.valletro.common.model.BaseBean;

public class BookConlectionBean extends BaseBean {
    public String bookid;
}

/*
 * Response bean whose result list holds one id and zipVersion pair per book.
 */
package com.renmelin.kxx.app.main.model.entity.book.bookcompare;

import com.valletro.common.model.BaseBean;

import java.util.List;

public class BookComPareModel extends BaseBean {
   public List<BookComPareResult>result;
}

/*
 * Type codes that separate subject-study articles from encyclopedia articles.
 */
package com.renmelin.kxx.app.main.control.config;

public class Config_Article {
   public static final int ARTICLE_SUBJECT=0;//知识详情文章（学科学习）
   public static final int ARTICLE_KNOWLEDGE=1;//知识详情文章（知识百科）
}

/*
 * Fetches an article's knowledge content, with the article id placed in the URL and an empty
 * parameter map. The id is also stored so that returnBean can fill it into the ArticleModel result
 * when the server leaves the id null. The bean is then passed on with sedBean.
 */
package com.renmelin.kxx.app.main.model.net.book;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.read.ArticleModel;

import java.util.HashMap;

public class NetGetArticleContentKnowledge extends NetBase {

    private String articleid;
	public NetGetArticleContentKnowledge(Handler handler) {
		super(handler);
	}

	public void getArticleDetailKnowledge(String article,int what) {
        this.articleid=article;
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		postDealBean(paramsMap, KxxApiUtil.getARTICLE_KNOWLEDGE(article), ArticleModel.class,true,what);
	}

    @Override
    public void returnBean(BaseBean baseBean) {
        ArticleModel data= (ArticleModel) baseBean;
        if(data.result.id==null){
            data.result.id=articleid;
        }
        sedBean(data);
    }
}

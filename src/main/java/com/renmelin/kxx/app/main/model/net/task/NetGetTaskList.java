/*
 * Fetches the task list through postDealBean at KxxApiUtil.TaskList. The parsed TaskListBean then
 * goes through dealResult before it reaches sedBean. That step fills alltags with each distinct
 * tag from the result entries, in the order the tags first appear.
 */
package com.renmelin.kxx.app.main.model.net.task;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.task.TaskListBean;
import com.renmelin.kxx.app.main.model.entity.task.TaskListBeanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetGetTaskList extends NetBase {
    public NetGetTaskList(Handler mHandler) {
        super(mHandler);
    }

    public void getTaskList() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        postDealBean(paramsMap, KxxApiUtil.TaskList, TaskListBean.class, true);
    }

    @Override
    public void dealResult(BaseBean result) {
        TaskListBean taskListBean = (TaskListBean) result;
        List<TaskListBeanResult> datas = taskListBean.result;
        List<String> alltags = new ArrayList<>();
        // Collects distinct tags in first-seen order. A tag is skipped if an equal tag
        // has already been collected.
        for (TaskListBeanResult data : datas) {
            // Example: entries tagged A, B, A, C give [A, B, C]. The inner loop rescans every
            // collected tag for each entry and does not stop at the first match.
            boolean isHasTag = true;
            for (String tag : alltags) {
                if (tag.equals(data.tag)) {
                    isHasTag = false;
                }
            }
            if (isHasTag) {
                alltags.add(data.tag);
            }
        }
        // The tags are appended, so any tags already in alltags stay ahead of them.
        taskListBean.alltags.addAll(alltags);
        sedBean(taskListBean);
    }
}

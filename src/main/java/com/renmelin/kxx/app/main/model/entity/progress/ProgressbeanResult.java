/*
 * Carries total and complete counts read from the JSON keys of the same names; each stays 0 when
 * its key is absent.
 */
package com.renmelin.kxx.app.main.model.entity.progress;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ProgressbeanResult implements Serializable {

    @JSONField(name = "total")
    public int total;

    @JSONField(name = "complete")
    public int complete;
}

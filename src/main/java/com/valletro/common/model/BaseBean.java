/*
 * Base for the JSON response models; each subclass adds its own result field beside these two.
 */
package com.valletro.common.model;

import java.io.Serializable;

/**
 * 服务端返回的公共部分: {resultCode, resultMessage, result}
 */
public class BaseBean implements Serializable {

    public int resultCode;
    public String resultMessage;

}

/*
 * Adds no fields to BaseBean, so a response read into it carries only what BaseBean itself
 * declares.
 */
package com.renmelin.kxx.app.main.model.entity.sign;

import com.valletro.common.model.BaseBean;

public class SignBean extends BaseBean {

}

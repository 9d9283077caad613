package com.ixrevo.adm.log;

/**
 * 清空日志，未实现。
 */
public class ClearLogAction {
}

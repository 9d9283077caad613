package com.ixrevo.adm.upgrade;

/**
 * UpgradeAction
 */
public class UpgradeAction {
}

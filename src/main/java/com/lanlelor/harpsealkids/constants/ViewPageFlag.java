/*
 * Four flags whose ordinal() runs from 0 (DEFAULT) to 3 (TRANSFERING).
 */
package com.lanlelor.harpsealkids.constants;

public enum ViewPageFlag {

    DEFAULT,
    WEIXINQRCODE,
    BANKCARDINFOMISSING,
    TRANSFERING;

}

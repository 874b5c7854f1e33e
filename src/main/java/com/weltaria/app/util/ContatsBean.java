/*
 * Holds a name, number and icon id; @Keep protects it from code shrinking.
 */
package com.weltaria.app.util;

import androidx.annotation.Keep;

@Keep
public class ContatsBean {
    public String name;
    public String num;
    public String iconId;
}

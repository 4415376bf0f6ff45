/* Stand-in for the LansaNia ad-mediation SDK (a MoPub fork): marks members that are called by reflection. */
package com.lansania.common.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface ReflectionTarget {
}

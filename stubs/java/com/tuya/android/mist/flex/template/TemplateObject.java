/* Stand-in for the template engine's state object (not served by any registry): a map. */
package com.tuya.android.mist.flex.template;

import java.util.HashMap;

public class TemplateObject extends HashMap<Object, Object> {
}

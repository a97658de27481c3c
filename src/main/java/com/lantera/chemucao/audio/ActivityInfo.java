/*
 * Carries a target activity class and its extras, sent as a MSG_GOTO_ACTIVITY message object.
 */
package com.lantera.chemucao.audio;

import android.os.Bundle;

public class ActivityInfo {
	public Class<?> cls;
	public Bundle bundle;
}

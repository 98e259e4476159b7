/*
 * Exposes the protected CompoundControl.Type constructor so that types can be created by name.
 */
package com.zaldevex.internal.audio.tritonus.share.sampled.mixer;

import javax.sound.sampled.CompoundControl;

public class TCompoundControlType extends CompoundControl.Type
{
	public TCompoundControlType(String strName)
	{
		super(strName);
	}
}

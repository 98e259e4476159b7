package com.zaldevex.internal.audio.tritonus.share.sampled.mixer;

import org.tritonus.share.sampled.mixer.TCompoundControl;

/**	Interface of all controllble classes.
 *	This interface is used for controls that have a parent control.
 *	When these controls are changed (eg. the value has changed),
 *	they notify their parent control via a common method
 *	('commit' in this interface).
 */
public interface TControllable
{
	/**	Set the parent control.
	 *	This is the parent that is chained downward in Controls.
	 *	Each Controllable is made responsible for its Parent,
	 *	and commits changes to it in the commit() method.
	 *	@param control		the parent control.
	 */
	public void setParentControl(TCompoundControl control);



	/**	Get the parent control.
	 *	This is the parent that is chained downward in Controls.
	 *	Each Controllable is made responsible for its Parent,
	 *	and commits changes to it in the commit() method.
	 *	This method returns the parent of this control.
	 *	If there is no parent, it returns null.
	 *	@return	the parent of this control
	 */
	public TCompoundControl getParentControl();



	/**	Commit changes to the parent control.
	 *	When this control changes (e.g. its value), this method
	 *	must pass on the change to its parent.
	 *	Note that it can happen that a control is its own 'parent',
	 *	which basically means, that the control should in any case
	 *	'commit' its value.
	 */
	public void commit();
}

/*
 * Click handler for an entry in InformationAdapter's list. It ignores rapid repeat clicks, then
 * either runs the rich-message action for the entry's ContactDetail or opens a fallback link,
 * depending on the profile's end time.
 */
package com.gl.app;

import android.view.View;

class ItemClickListener implements View.OnClickListener
{
    final InformationAdapter owner;
    
    private final UserProfile profile;
    
    private final ContactDetail contact;
    
    ItemClickListener(InformationAdapter informationAdapter,
            UserProfile profile, ContactDetail contact)
    {
        super();
        this.owner = informationAdapter;
        this.profile = profile;
        this.contact = contact;
    }
    
    @Override
    public void onClick(View v)
    {
        // CzUtil.isDoubleClick filters out a second tap that arrives too soon, so the action runs
        // once.
        if (CzUtil.isDoubleClick()) return;
        // While the message's end time (profile.getValidTime()) has not passed, the rich-message action
        // runs. Otherwise link "2000" opens.
        if (CzUtil.isDateNotPassed(profile.getValidTime()))
        {
            Logger.info("KcInformationAdapter", "view _ jumpurl ====== " + contact.getJumpUrl());
            CzUtil.handleRichMessageClick(contact, owner.activity);
        } else
        {
            CzUtil.openLink(owner.activity, "2000", null);
        }
    }
}

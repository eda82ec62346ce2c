package com.gl.app;

import android.content.DialogInterface;

/**
 * Dialog button listener. It deletes the rich message identified by the item's msgId value, then
 * closes the dialog.
 */
class SelectionDialogListener implements DialogInterface.OnClickListener
{
  final DialogHost owner;
  private final UserProfile item;

  SelectionDialogListener(DialogHost owner, UserProfile item)
  {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // -1 marks "nothing to delete". The dialog is still dismissed.
    if (this.item.getMsgId() != -1)
      RichMessageStore.deleteRichMessage(new StringBuilder(String.valueOf(this.item.getMsgId())).toString(), this.owner.adapter.handler, this.owner.adapter.activity);
    dialog.dismiss();
  }
}

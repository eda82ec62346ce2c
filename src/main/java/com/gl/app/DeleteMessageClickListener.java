package com.gl.app;

import android.content.DialogInterface;

/**
 * Dialog button listener. It deletes the rich message identified by the item's msgId value, then
 * closes the dialog.
 */
class DeleteMessageClickListener implements DialogInterface.OnClickListener
{
  final MessageLongClickListener owner;
  private final UserProfile item;

  DeleteMessageClickListener(MessageLongClickListener owner, UserProfile item)
  {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // -1 marks "nothing to delete". The dialog is still dismissed.
    if (this.item.getMsgId() != -1)
      RichMessageStore.deleteRichMessage(String.valueOf(this.item.getMsgId()), this.owner.adapter.handler, this.owner.adapter.activity);
    dialog.dismiss();
  }
}

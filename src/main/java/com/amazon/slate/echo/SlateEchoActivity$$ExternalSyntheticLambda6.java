/*
 * Runnable whose action is picked by the id passed to the constructor: id 0 does nothing, and
 * every other id passes a message about a null compositor view holder to DCheck.logException.
 */
package com.amazon.slate.echo;

import com.amazon.components.assertion.DCheck;

public final /* synthetic */ class SlateEchoActivity$$ExternalSyntheticLambda6
  implements Runnable
{
  public final /* synthetic */ int $r8$classId;

  public SlateEchoActivity$$ExternalSyntheticLambda6(int classId) {
    this.$r8$classId = classId;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (this.$r8$classId) {
      default:
        DCheck.logException("Compositor view holder is null when trying to update controls and web contents sizing");
        return;
      case 0:
        // Intentionally does nothing.
        return;
    }
  }
}

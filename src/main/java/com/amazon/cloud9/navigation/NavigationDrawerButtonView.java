package com.amazon.cloud9.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.widgets.SidePanelLayout;

import javax.annotation.CheckForNull;

/**
* This Button view sets <code>contentDescription</code> according to whether the drawer is
* opened/closed or in the middle of a sliding action.
*/
public class NavigationDrawerButtonView extends ImageView {

  /**
   * Created in every constructor, so setEventManager always has a non-null listener to register.
   */
  private final NavigationDrawerButtonListener listener;

  public NavigationDrawerButtonView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    listener = new NavigationDrawerButtonListener();
  }

  public NavigationDrawerButtonView(Context context, AttributeSet attrs) {
    super(context, attrs);
    listener = new NavigationDrawerButtonListener();
  }

  public NavigationDrawerButtonView(Context context) {
    super(context);
    listener = new NavigationDrawerButtonListener();
  }

  private class NavigationDrawerButtonListener implements NavigationDrawerStateChangedEvent.Listener {
    @Override
    public void onStateChanged(NavigationDrawerStateChangedEvent event) {
      // Only CLOSED gets the plain description. The button reads as selected as soon as the drawer
      // starts sliding, not just once it is fully open.
      switch(event.getDrawerState()) {
        case CLOSED:
          setContentDescription(getResources().getText(
            R.string.navigation_menu_button_content_description));
          break;
        // For SLIDING (in transition) and OPENED state:
        default:
          setContentDescription(getResources().getText(
            R.string.navigation_menu_button_selected_content_description));
          break;
      }
    }
  }

  /**
 * This is a helper method that must be called to attach the view with the EventManager,
 * so that it receives drawer state events.
 *
 * @param eventManager
 */
  public void setEventManager(EventManager eventManager) {
    // Until this is called, drawer state changes never update the content description.
    eventManager.register(listener);
  }

  /**
   * This is a helper method that must be called to tie the view to the side panel.
   *
   * @param sidePanel
   */
  public void setSidePanel(@CheckForNull final SidePanelLayout.SidePanel sidePanel) {
    // The assert runs only when assertions are enabled. Callers must still pass a non-null panel,
    // because the click handler calls toggle on it without a check.
    assert sidePanel != null;
    // Replaces any click listener set on this view before.
    setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
              sidePanel.toggle();
          }
      });
  }
}

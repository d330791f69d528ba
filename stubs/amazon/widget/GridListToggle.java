// Stand-in for the device UI toolkit (amazon.widget): the grid/list switch of a header bar.
package amazon.widget;

public final class GridListToggle {
    private GridListToggle() {
    }

    public enum State {
        GRID, LIST
    }

    public interface GridListToggleListener {
        void onListClicked();

        void onGridClicked();
    }
}

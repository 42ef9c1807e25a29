package fentelin;

/**
 * Receives the choices of a menu list: id names the page, action is the chosen item's label.
 */
public interface ActionHandler {
	/**
	 * id is the page's title as set by setTitle; action may be a typed name.
	 */
	public void handleAction(String id, String action);
}

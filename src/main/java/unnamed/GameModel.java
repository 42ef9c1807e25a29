package unnamed;

/**
 * The type of LevelScreen.view.
 */
public class GameModel {
}

// Stand-in for the media player library's id of a player.
package player;

public class PlayerHandle {
}

// Stand-in for the game runtime's creation info: not part of this project.
package RunLoop;

public class CCreateObjectInfo
{
	public int cobX;
	public int cobY;
}

// Stand-in for the game runtime's font description: not part of this project, named in signatures only.
package Services;

public class CFontInfo
{
}

// Stand-in for the game runtime's collision mask: not part of this project, named in signatures only.
package Sprites;

public class CMask
{
}

// Stand-in for the game runtime's condition call: not part of this project, named in signatures only.
package Conditions;

public class CCndExtension
{
}

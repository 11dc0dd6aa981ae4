/*
 * Holds one public, mutable static array of 31 ascending int offsets, starting at 0.
 */
package com.dalvivia;

public final class OffsetTable
{
    public static int[] offsets =
			{
					0, 124, 277, 405, 517,
					2219, 2356, 3182, 7447, 7791, 8061,
					8781, 16828, 19131, 20755, 21779,
					21916, 22003, 22094, 23084, 24258,
					24782, 25038, 25594, 30468, 38338,
					38937, 39370, 39657, 45036, 45677
			};
}

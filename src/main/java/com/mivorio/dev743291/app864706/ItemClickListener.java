/*
 * A single callback that receives the index of the tapped photo.
 */
package com.mivorio.dev743291.app864706;

/** Told which photo of the index was tapped. */
public interface ItemClickListener
{
    void openPhoto(int index);
}

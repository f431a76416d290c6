/*
 * Configures Glide to prefer decoding bitmaps as ARGB_8888, which keeps full colour and alpha at
 * four bytes per pixel, and registers no extra components.
 */
package com.mivorio.dev743291.app864706;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
	public GlideConfiguration()
	{
	}

	@Override
	public void applyOptions(Context context, GlideBuilder builder)
	{
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public void registerComponents(Context context, Glide glide)
	{
	}
}

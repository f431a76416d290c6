package com.mivorio.dev743291.app864706;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
	public GlideConfiguration()
	{
	}

	@Override
	public void a(GlideBuilder builder)
	{
		// Decoded bitmaps prefer ARGB_8888: four bytes per pixel, alpha kept.
		builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
	}
}

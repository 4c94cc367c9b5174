package com.welvitro.ready.recipe.parser;

import com.google.inject.AbstractModule;

/**
 * The recipe module of a core that parses no recipes, as the core of a mock WAR: it binds nothing, so the recipe
 * parser is made as any class without a binding is.
 */
public class DummyRecipeModule extends AbstractModule
{
	@Override
	protected void configure()
	{
	}
}

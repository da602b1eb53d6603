package com.garnefen.tattoosideas.Chinaal;

/**
 * The sync service declares a field of this type and calls none of its members.
 */
public class ChutKaPujari {
}

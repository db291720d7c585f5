package com.lannetia.app.edition;

import com.lannetia.app.Edition;

/**
 * The edition that ships: the base edition's code, name ("reader") and lack of a licence of its
 * own; the trial licence applies.
 */
public class ReaderEdition extends Edition
{
}

package com.lannetia.app.project;

/**
 * Empty base type for schedulers.
 */
public abstract class Scheduler
{
}

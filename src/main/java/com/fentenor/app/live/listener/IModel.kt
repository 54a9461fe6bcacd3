/*
 * Empty marker interface that model classes such as BaseModel implement.
 */
package com.fentenor.app.live.listener

interface IModel

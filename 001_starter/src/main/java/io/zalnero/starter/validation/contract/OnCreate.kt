/*
 * Empty marker interface with no members, usable as a group type for validation constraints.
 */
package io.zalnero.starter.validation.contract

interface OnCreate

/*
 * Command contract for a card-play action that can be executed, undone and redone.
 */
package com.calsator.dds;

public interface ICardPlayerCommand {

	void execute();

	void undo();

	void redo();

}

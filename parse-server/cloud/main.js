// The app never writes the owner of what it uploads, but lists only the current user's objects
// (a query on the pointer field userId), so the server stamps the saving user on each new object.
for (const className of ['Preset', 'Pattern', 'Song']) {
  Parse.Cloud.beforeSave(className, request => {
    if (request.user && !request.object.get('userId')) {
      request.object.set('userId', request.user);
    }
  });
}
